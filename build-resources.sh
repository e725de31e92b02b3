#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aar-deps,
# puts their classes into target/classes and compiles the app's and the AARs' resources with aapt
# into target/resources.ap_ (read by Robolectric) and the libraries' R classes.
# The app's own R.java is the committed one: aapt's copy of it is dropped.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r

res_dirs=()
packages=()
for aar in target/aar-deps/*.aar; do
    dir="target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "../../$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf target/classes/META-INF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -I "$FRAMEWORK" \
    -J target/generated-sources/r \
    --extra-packages "$extra" \
    -F target/resources.ap_
rm -f target/generated-sources/r/com/fendania/gops3/R.java
