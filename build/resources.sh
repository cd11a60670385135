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

# Key stores for the stand-ins in stubs/: the client key store the engine library hands over, and
# the local server's key store, with a trust store that holds the server's certificate.
K=$T/keys
if [ ! -f $K/truststore.p12 ]; then
    mkdir -p $K
    PASS=$(head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n')
    keytool -genkeypair -keystore $K/client.p12 -storetype PKCS12 -storepass $PASS -keypass $PASS \
        -alias client -keyalg RSA -keysize 2048 -dname CN=token-client -validity 3650 2> /dev/null
    keytool -genkeypair -keystore $K/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
        -alias server -keyalg RSA -keysize 2048 -dname CN=token-server -validity 3650 \
        -ext SAN=dns:localhost,dns:activation.example,dns:provisioning.example,dns:provisioning.vendor.example,dns:cloud.vendor.example,dns:cloud.example,dns:tokens.example,dns:auth.vendor.example,ip:127.0.0.1 2> /dev/null
    keytool -exportcert -keystore $K/server.p12 -storepass changeit -alias server -file $K/server.cer 2> /dev/null
    keytool -importcert -noprompt -keystore $K/truststore.p12 -storetype PKCS12 -storepass changeit \
        -alias server -file $K/server.cer 2> /dev/null
    { echo 'static const unsigned char keystore[] = {'
      od -An -tx1 -v $K/client.p12 | sed 's/ \([0-9a-f][0-9a-f]\)/0x\1,/g'
      echo '};'
      printf 'static const char password[] = "%s";\n' "$PASS"; } > $K/keystore.h
fi
# A server key store that no trust store holds, for the invalid-certificate policy.
if [ ! -f $K/untrusted.p12 ]; then
    keytool -genkeypair -keystore $K/untrusted.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
        -alias server -keyalg RSA -keysize 2048 -dname CN=untrusted-server -validity 3650 -ext SAN=dns:activation.example 2> /dev/null
fi

# The engine library, for this machine's JDK and architecture.
JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -I$K -o $T/native/libengine.so stubs/engine/engine.c
