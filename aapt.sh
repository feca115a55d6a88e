#!/usr/bin/env bash
# Opens the AARs that maven-dependency-plugin copied to target/aars as an Android build would:
# their classes go to target/classes, and Debian's aapt writes R for the app and for each library
# from all their res folders, and packs the resources for Robolectric. The AARs that only the
# tests use (Robolectric's) give their classes to target/test-classes.
set -e
cd "$(dirname "$0")"
target=$PWD/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# Unzips AAR $1 beside itself and its classes into folder $2.
open_aar() {
  dir=${1%.aar}
  rm -rf "$dir" && unzip -q -o "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
}
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  open_aar "$aar" "$target/classes"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  if [ ! -f "$target/aars/${aar##*/}" ]; then open_aar "$aar" "$target/test-classes"; fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/match_generator.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/match_generator.ap_
android_custom_package=com.mivavex.mg.match_generator
PROPS
