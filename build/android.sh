#!/bin/sh
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# unpacks each aar's classes.jar onto the class path (target/classes, or target/test-classes for
# test-only aars), compiles the app's and the aars' resources with Debian's aapt into R classes and
# a resource apk, and writes the test_config.properties through which Robolectric finds them.
set -e
target=$1
base=$(pwd)
work=$target/aars
rdir=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$rdir"

resdirs=""
packages=""
unpack() { # unpack AAR DEST: classes into DEST, res and manifest kept for aapt
    name=$(basename "$1" .aar)
    out=$work/unpacked/$name
    rm -rf "$out" && mkdir -p "$out"
    (cd "$out" && unzip -q -o "$1" 'classes.jar' 'AndroidManifest.xml' 'res/*' 2>/dev/null || true)
    if [ -f "$out/classes.jar" ]; then
        (cd "$2" && unzip -qq -o "$out/classes.jar" -x 'META-INF/*')
    fi
}

for aar in "$work"/main/*.aar; do
    unpack "$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")" "$target/classes"
    name=$(basename "$aar" .aar)
    out=$work/unpacked/$name
    [ -d "$out/res" ] && resdirs="$resdirs -S $out/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$pkg"
done
for aar in "$work"/test/*.aar; do
    [ -f "$work/main/$(basename "$aar")" ] && continue
    unpack "$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $resdirs \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$rdir" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.elvatra.photoframe
PROPS
