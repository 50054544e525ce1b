#!/usr/bin/env bash
# Before compiling: copies the app's sources less those named in build/excluded-sources.txt and the stand-ins,
# makes R and the linked resources with aapt, and tells Robolectric where they are.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")
target=$1
aars=$2

src="$target/generated-sources/app"
rm -rf "$src"; mkdir -p "$src"
cp -rp "$top/src/main/java/." "$src/"
# Each stubs/<library>/ folder is a source root of its own: merge them into one.
stubs="$target/generated-sources/stubs"
rm -rf "$stubs"; mkdir -p "$stubs"
for dir in "$top"/stubs/*/; do [ -d "$dir" ] && cp -rp "$dir." "$stubs/"; done

{ grep -vE '^\s*(#|$)' "$here/excluded-sources.txt" || true; } | while read -r f; do rm -f "$src/$f"; done

gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
res_args=()
packages="com.cyvemex.silolib:com.daasuu.epf:com.galtevik.fujie.cardbannermodel"
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.alvarel.medicalbeauty
PROPS
