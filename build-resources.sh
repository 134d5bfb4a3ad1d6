#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources) with the build directory. Does what Android's own
# build would: unpacks the AARs that the dependency plugin copied into target/aar, puts their classes
# on the class paths, compiles R and the resource package with Debian's aapt, and tells Robolectric
# where the manifest and resources are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

resdirs=()
packages=()
for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # Test-only AARs (Robolectric's androidx.test) go on the test class path alone.
    if [ -e "$target/aar/main/$name.aar" ]; then dest=$target/classes; else dest=$target/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && (cd "$dest" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
    done
    [ "$dest" = "$target/classes" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no <id name=.../> (an aapt2 form).
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        resdirs+=(-S "$dir/res")
    fi
done

# androidx.core names android:lStar, newer than the framework-res.apk that Debian ships: a tiny
# package "android" declares it with its real id.
attrs=$target/android-attrs
mkdir -p "$attrs/res/values"
echo '<manifest package="android"/>' > "$attrs/AndroidManifest.xml"
cat > "$attrs/res/values/attrs.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$attrs/AndroidManifest.xml" -S "$attrs/res" -I "$framework" -F "$attrs/android-attrs.apk"

rm -f "$target/resources.ap_"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
    --extra-packages "$extra" -I "$framework" -I "$attrs/android-attrs.apk" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>&1 | grep -v '^ResourceType W' || true
[ -s "$target/resources.ap_" ]

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalnovex.pro
EOF
