#!/usr/bin/env bash
# Puts every AAR's classes on the class path (target/classes), links the app's and the AARs'
# resources with aapt into target/resources.ap_ and writes the R classes, and makes the key of
# the config server stand-in with the trust store that the tests and the launcher use.
set -euo pipefail
target=$1
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar" "$gen"
res=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview.R is the first commit's, with fixed ids: src/main/res/values/public.xml pins them.
    if [ -f "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"

if [ ! -f "$target/trust.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$target/server.p12" -storepass changeit -dname CN=backend.example \
        -ext SAN=dns:backend.example,dns:ads-server.example
    keytool -exportcert -alias server -keystore "$target/server.p12" -storepass changeit -file "$target/server.cer"
    keytool -importcert -noprompt -alias server -file "$target/server.cer" -storetype PKCS12 \
        -keystore "$target/trust.p12" -storepass changeit
fi
