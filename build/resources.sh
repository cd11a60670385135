#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aars, puts their classes on the class path
# (target/classes) and runs Debian's aapt over src/main/res and every AAR's res: it writes the R
# classes to target/generated-sources/r and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes
S=()
P=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 'module-info.class' > /dev/null 2>&1 || true
    done
    if [ -d "$d/res" ]; then
        # aapt v1 rejects <id name="..."/> in values files.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
        S+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay --max-res-version 29 \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${S[@]}" \
    -J $T/generated-sources/r --custom-package unnamed \
    --extra-packages "$(IFS=:; echo "${P[*]}")" \
    -F $T/app-res.apk
