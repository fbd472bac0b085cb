"""Rewrites copies of AAR resources that only aapt2 accepts into forms aapt v1 reads."""
import os, re, sys

root = sys.argv[1]
LOCAL_ATTRS = ("lStar",)

def fix_values(text):
    # declare-styleable: a format= on an android: attr
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', text)
    # <id name="x"/> -> <item type="id" name="x"/>
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    # 30% dimens -> fraction items
    fractions.update(re.findall(r'<dimen\s+name="([^"]+)"\s*>\s*[0-9.]+%\s*</dimen>', text))
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%)\s*</dimen>',
                  r'<item type="fraction" name="\1">\2</item>', text)
    # <macro> -> expanded at its uses
    macros = dict(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value.strip())
    return text, macros

all_macros = {}
fractions = set()
files = []
for dirpath, _, names in os.walk(root):
    for n in names:
        if n.endswith(".xml"):
            files.append(os.path.join(dirpath, n))
for path in files:
    with open(path, encoding="utf-8") as f:
        text = f.read()
    orig = text
    if os.path.basename(os.path.dirname(path)).startswith("values"):
        text, macros = fix_values(text)
        all_macros.update(macros)
    for a in LOCAL_ATTRS:  # android: attrs newer than framework-res: the AAR's local attr stands in
        text = re.sub(r'\s*<attr\s+name="android:%s"\s*/>' % a, '', text)
        if 'android:%s=' % a in text:
            text = text.replace('android:%s=' % a, 'app:%s=' % a)
            if 'xmlns:app=' not in text:
                text = re.sub(r'(<[A-Za-z][\w.]*)', r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, 1)
    if os.path.basename(os.path.dirname(path)).startswith("layout"):
        seen = set()  # an @id/ before the id's @+id/ in the file becomes the @+id/
        def fwd(m):
            name = m.group(2)
            plus = m.group(1) == '+' or name not in seen
            seen.add(name)
            return ('@+id/' if plus else '@id/') + name
        text = re.sub(r'@(\+?)id/([A-Za-z0-9_]+)', fwd, text)
    if text != orig:
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)
# macros used in other files than their own; references to the dimens that became fractions
for path in files:
    with open(path, encoding="utf-8") as f:
        text = f.read()
    orig = text
    for name, value in all_macros.items():
        text = text.replace('@macro/' + name, value.strip())
    for name in fractions:
        text = re.sub(r'@dimen/%s\b' % name, '@fraction/' + name, text)
    if text != orig:
        with open(path, "w", encoding="utf-8") as f:
                f.write(text)
