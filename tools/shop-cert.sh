#!/usr/bin/env bash
# Run by Maven in generate-test-resources: the shop stand-in's certificate (stubs/server/shop/ShopServer.java)
# for the four API host names, in target/shop-keystore.p12, and a trust store holding it, which
# surefire's argLine hands to the test JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
pass=shopstand
[ -f "$t/shop-keystore.p12" ] && [ -f "$t/shop-truststore.p12" ] && exit 0
mkdir -p "$t"
rm -f "$t/shop-keystore.p12" "$t/shop-cert.pem"
keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=shop-backend.example, O=Shop stand-in" \
    -ext SAN=dns:shop-backend.example,dns:commerce.example,dns:commerce.api.example,dns:commerce.ww-api.com \
    -keystore "$t/shop-keystore.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
keytool -exportcert -alias shop -rfc -file "$t/shop-cert.pem" -keystore "$t/shop-keystore.p12" -storepass "$pass" 2>/dev/null
keytool -importcert -noprompt -alias shop -file "$t/shop-cert.pem" \
    -keystore "$t/shop-truststore.p12" -storetype PKCS12 -storepass "$pass" 2>/dev/null
