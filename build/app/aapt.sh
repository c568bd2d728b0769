#!/usr/bin/env bash
# Makes R.java for the app and every library package that has resources, and the resource package Robolectric
# loads; then tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
top=$(cd "$1" && pwd); t="$2"; aars="$top/build/aars/target/aar"
gen="$t/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen" "$t/test-classes/com/android/tools"
args=(); pkgs="com.amap.api.navi"
for d in "$aars"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
mkdir -p "$top/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$pkgs" -F "$t/app.ap_" -A "$top/src/main/assets"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.elvevik
P
