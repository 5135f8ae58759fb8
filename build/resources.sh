#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and compiles the app's resources with
# Debian's aapt: R for the app's packages and for each AAR that reads its own R, all with the same
# ids, and the resource apk that Robolectric loads (test_config.properties points at it).
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res=(-S src/main/res)
packages=com.prisavan
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}/
    unzip -qo "$file" -d "$aar"
    unzip -qo "$aar/classes.jar" -d "$target/classes"
    for jar in "$aar"libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -s "$aar/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")
        [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] && res+=(-S "$aar/res")
    fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -m -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tfking_teacher
PROPS
