#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the
# class path (target/classes, target/test-classes), links the resources with Debian's aapt into R
# classes and the resource package that Robolectric loads, and points Robolectric at both.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

unpack_classes() { # $1: folder of the AARs that Maven copied, $2: class output
    for aar in "$1"/*.aar; do
        [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
    done
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2" > /dev/null 2>&1 || true
    done
    return 0
}
unpack_classes $t/aars $t/classes
[ -d $t/test-aars ] && unpack_classes $t/test-aars $t/test-classes

args=() packages=com.calldorado.android
for aar in $t/aars/*/; do
    [ -d "$aar/res" ] || continue
    args+=(-S "$aar/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    "${assets[@]}" -I $framework -J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.norretro.caller.name.announcer
EOF
