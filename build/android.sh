#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips each AAR's classes into target/classes, builds R for the
# app and its libraries and the resource package with Debian's aapt, and writes Robolectric's
# test_config.properties.
# Usage: android.sh <file listing the AARs> <folder for the generated R sources>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets" "$2"

res=() packages=()
IFS=: read -r -a list <"$1" || true
for aar in "${list[@]}"; do
  dir=$aars/$(basename "$aar" .aar)
  [[ -d $dir ]] || unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$target/classes"
  done
  [[ -d $dir/res ]] && res+=(-S "$dir/res")
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$2" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}

cat >"$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=gas.sngpl.online.bills
EOF
