"""Points the class files of an AAR built on the old support library at AndroidX (what Gradle's
jetifier does): rewrites the android/support/... class names in each constant pool, in place."""
import re, struct, sys

# support class -> AndroidX class; android/support/annotation/* maps by package.
CLASSES = {
    "android/support/v4/app/Fragment": "androidx/fragment/app/Fragment",
    "android/support/v4/app/FragmentManager": "androidx/fragment/app/FragmentManager",
    "android/support/v4/app/FragmentPagerAdapter": "androidx/fragment/app/FragmentPagerAdapter",
    "android/support/v4/content/ContextCompat": "androidx/core/content/ContextCompat",
    "android/support/v4/view/GestureDetectorCompat": "androidx/core/view/GestureDetectorCompat",
    "android/support/v4/view/PagerAdapter": "androidx/viewpager/widget/PagerAdapter",
    "android/support/v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "android/support/v7/app/AppCompatActivity": "androidx/appcompat/app/AppCompatActivity",
}
NAME = re.compile(rb"android/support/[A-Za-z0-9_/]+")
unknown = set()


def androidx(m):
    name = m.group(0).decode()
    if name in CLASSES:
        return CLASSES[name].encode()
    if name.startswith("android/support/annotation/"):
        return ("androidx/annotation/" + name[len("android/support/annotation/"):]).encode()
    unknown.add(name)
    return m.group(0)


def jetify(path):
    data = open(path, "rb").read()
    if b"android/support/" not in data:
        return
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = NAME.sub(androidx, data[pos + 3:pos + 3 + n])
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2,
                    17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    open(path, "wb").write(out)


for p in sys.argv[1:]:
    if p.endswith(".class"):
        jetify(p)
if unknown:
    sys.exit("jetify: no AndroidX name for " + ", ".join(sorted(unknown)))
