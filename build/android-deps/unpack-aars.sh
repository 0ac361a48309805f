#!/usr/bin/env bash
# unpack-aars.sh AARS OUT CLASSES
# Maven puts no .aar on a class path, so each AAR that maven-dependency-plugin copied to AARS is
# unzipped to OUT/<groupId>.<artifactId>/ (res/, R.txt and manifest for aapt in the app module),
# and its classes.jar and libs/*.jar are unpacked into CLASSES, this module's output.
# The res/ files are written for aapt2; Debian's aapt (aapt1) needs three rewrites:
#  <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs; @id/x -> @+id/x.
set -euo pipefail
aars="$1"; out="$2"; classes="$3"
rm -rf "$out"; mkdir -p "$out" "$classes"
for a in "$aars"/*.aar; do
  d="$out/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || [ $? -eq 11 ]
  done
done
find "$out" -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
find "$out" -path '*/res/*.xml' -not -path '*/res/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
