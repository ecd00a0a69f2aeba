#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path, then
# builds R and the resource package with Debian's aapt, and tells Robolectric where they are.
# Usage: tools/android-resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
target=target
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/generated-res/values" \
  "$target/test-classes/com/android/tools"

# 1. Unpack each AAR once: resources, manifest, R.txt, classes.
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar/$name"
  [ -f "$out/.done" ] && continue
  mkdir -p "$out"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml R.txt classes.jar 'libs/*.jar' -d "$out" 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x META-INF/MANIFEST.MF -d "$target/classes" 2>/dev/null || true; }
  done
  # What Debian's aapt does not take: <id name=".."/> and format="" on android: attributes.
  if [ -d "$out/res" ]; then
    find "$out/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
  fi
  touch "$out/.done"
done

# The test libraries' classes go to the test class path only.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  out="$target/test-aar/$(basename "$aar" .aar)"
  [ -f "$out/.done" ] && continue
  mkdir -p "$out"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml R.txt classes.jar -d "$out" 2>/dev/null || true
  unzip -qo "$out/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$target/test-classes"
  touch "$out/.done"
done

# 2. Every @+id/ of the app and the libraries, declared once, for forward @id/ references.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$target"/aar/*/res "$target"/test-aar/*/res 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/generated-res/values/ids.xml"

# 3. R for the app, for its other R package and for each library with resources.
packages=com.landalia.connectivity.core:com.landalia.connectivity.tagscan
res_args=(-S src/main/res)
for out in "$target"/aar/*/ "$target"/test-aar/*/; do
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  if [ -s "$out/R.txt" ]; then
    pkg=$(grep -oE 'package="[^"]+"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$pkg"
  fi
done
res_args+=(-S "$target/generated-res")
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"

# 4. Where Robolectric finds the manifest and the resources.
base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_custom_package=com.landalia.connectivity.tagscanapp
EOF
