#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the build's classes, res for aapt),
# runs aapt to make R.java and the resource apk, and writes Robolectric's test config.
set -euo pipefail
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.zalnodex:omo.redsteedstudios.sdk:com.lorbebex.account:com.lorbebex.logging"

mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
packages="$APP_PACKAGES"
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" \
  --extra-packages "$packages"

# The Next Plus program: its own manifest over the same resources, as its own package (its tests run on
# it through com.zalnodex.nextplus.NextPlusTestRunner and @Config(manifest = "nextplus/AndroidManifest.xml")).
mkdir -p "$T/test-classes/nextplus"
cp "$BASE/src/nextplus/AndroidManifest.xml" "$T/test-classes/nextplus/AndroidManifest.xml"
aapt package -f --auto-add-overlay \
  -M "$BASE/src/nextplus/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -F "$T/test-classes/nextplus/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=hk.com.zalnodex.magazine.nextmediaplus
PROPS
