#!/usr/bin/env bash
# Compiles the app's resources with those of every unpacked AAR: R.java into target/generated-sources/r
# and the resource package target/resources.ap_ that Robolectric reads.
set -euo pipefail
libs=() packages=()
for dir in ../aars/target/unpacked/*; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p target/generated-sources/r
assets=(); [ -d ../src/main/assets ] && assets=(-A ../src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${libs[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
