#!/usr/bin/env bash
# Unpacks every AAR of aar/ into unpacked/NAME and joins their classes.jar into android-libs.jar
# (test-only AARs go to test-libs.jar), in the working directory (aars/target).
set -euo pipefail
rm -rf unpacked classes test-classes && mkdir -p unpacked classes test-classes
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "unpacked/$name"
    (cd "unpacked/$name" && jar xf "../../$aar")
    out=classes; case $name in monitor|espresso-idling-resource) out=test-classes;; esac
    if [ -f "unpacked/$name/classes.jar" ]; then (cd $out && jar xf "../unpacked/$name/classes.jar"); fi
done
rm -rf classes/META-INF test-classes/META-INF
jar cf android-libs.jar -C classes .
jar cf test-libs.jar -C test-classes .
