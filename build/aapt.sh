#!/usr/bin/env bash
# aapt.sh MAIN AARS TARGET
# Debian's aapt (aapt1) builds R.java for the app and for every library package with resources,
# and the resource apk that Robolectric loads, from MAIN/res, MAIN/AndroidManifest.xml and the
# res/ of the AARs that build/android-deps unpacked to AARS. aapt1 knows no res/navigation/:
# the graphs go to xml/ and R.navigation is added to R.java with the xml ids.
set -euo pipefail
main="$1"; aars="$2"; t="$3"
pkg=se.ralvano.ralvano
res="$t/android/res"; gen="$t/generated-sources/r"
rm -rf "$res" "$gen"; mkdir -p "$t/android" "$gen"
cp -r "$main/res" "$res"
navs=()
if [ -d "$res/navigation" ]; then
  mkdir -p "$res/xml"
  for f in "$res"/navigation/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$res/xml/"; done
  rmdir "$res/navigation"
fi
find "$res" -name '*.xml' -exec sed -i -e 's#@navigation/#@xml/#g' -e 's#"@id/#"@+id/#g' {} +
args=(-S "$res"); pkgs=()
[ -d "$main/assets" ] && args+=(-A "$main/assets")
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$gen" -F "$t/android/resources.ap_"
r="$gen/${pkg//.//}/R.java"
{ sed '$d' "$r"; echo "    public static final class navigation {"
  for n in "${navs[@]}"; do echo "        public static final int $n = xml.$n;"; done
  echo "    }"; echo "}"; } > "$r.new" && mv "$r.new" "$r"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$main/AndroidManifest.xml" "$t/android/resources.ap_" "$pkg" > "$t/test-classes/com/android/tools/test_config.properties"
