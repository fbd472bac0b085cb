#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, compiles the
# resources with aapt v1 into R classes and the resource APK, and writes Robolectric's config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r

# Classes extracted by the last run go first, so that a version change leaves nothing stale.
if [ -f $T/aar-extracted.list ]; then
  while read -r f; do rm -f "$f"; done < $T/aar-extracted.list
fi
: > $T/aar-extracted.list
extract() { # extract <aar dir> <classes dir>
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]  # 11: nothing but META-INF
    unzip -Z1 "$jar" | { grep -v -e '/$' -e '^META-INF/' || true; } | sed "s|^|$2/|" >> $T/aar-extracted.list
    case $(basename "$1") in  # built on the old support library: its classes pointed at AndroidX
      appintro-*) unzip -Z1 "$jar" | grep '\.class$' | sed "s|^|$2/|" | xargs python3 build/jetify.py ;;
    esac
  done
}
rm -rf $T/aar && mkdir -p $T/classes $T/test-classes
for scope in main test; do
  tr ":" "\n" < $T/aar-$scope.txt | while read -r a || [ -n "$a" ]; do
    [ -n "$a" ] || continue
    n=$(basename "$a" .aar); mkdir -p $T/aar/$scope/$n && unzip -qo "$a" -d $T/aar/$scope/$n
  done
done
for d in $T/aar/main/*/; do extract "${d%/}" $T/classes; done
for d in $T/aar/test/*/; do [ -d "$d" ] && extract "${d%/}" $T/test-classes; done

# Copies of the AARs' res, with what only aapt2 accepts rewritten for aapt v1.
rm -rf $T/aar-res $GEN && mkdir -p $T/aar-res $GEN $T/r-txt
RES_ARGS=(-S src/main/res)
for d in $T/aar/main/*/; do
  d=${d%/}; n=$(basename "$d")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$T/aar-res/$n"
  RES_ARGS+=(-S "$T/aar-res/$n")
done
python3 build/aapt_compat.py $T/aar-res

# The asset databases, built from their SQL text.
DB=$T/assets/databases
rm -rf $T/assets && mkdir -p $DB
for name in workdb template_db; do
  sqlite3 -bail $DB/$name.s3db < src/main/sql/$name.sql
done
for d in $T/aar/main/*/assets; do
  if [ -d "$d" ]; then cp -r "$d"/. $T/assets/; fi
done
ASSETS=(-A $T/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
  -M src/main/AndroidManifest.xml -I $FW "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J $GEN --output-text-symbols $T/r-txt -F $T/resources.ap_

# One R class per library package, with the app's final ids.
python3 build/library_r.py $T/r-txt/R.txt $GEN $T/aar/main

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=app.flash.interlan
PROPS
