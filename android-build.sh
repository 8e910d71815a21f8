#!/usr/bin/env bash
# Build step Maven runs at generate-sources: puts the classes of the unpacked AARs on the class
# path, makes the app's R and one R per library package with Debian's aapt, and writes the
# Robolectric config that points at the resources apk and the manifest.
# Usage: android-build.sh <framework-res.apk>
set -euo pipefail
framework=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

# each AAR is a zip: unpack it next to itself
for file in $(find "$target/aar" -name '*.aar'); do
    mkdir -p "${file%.aar}" && (cd "${file%.aar}" && jar xf "$file")
done

res_args=()
packages=()
for aar in $(find "$target/aar" -name AndroidManifest.xml -printf '%h\n' | sort); do
    # androidx.test (Robolectric's own) goes on the test class path only
    case "$aar" in "$target/aar/androidx/"*) dest=$target/test-aar-classes ;; *) dest=$target/classes ;; esac
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
    rm -rf "$dest/META-INF"
    [ "$dest" = "$target/classes" ] || continue
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done

app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${app_res[@]}" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.gallarel.sipdex
PROPS
