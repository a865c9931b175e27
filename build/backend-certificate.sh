#!/usr/bin/env bash
# Makes the bank-backend stand-in's TLS certificate (one key, every host name the app's code names as a
# subjectAltName) and a trust store holding it, for -Djavax.net.ssl.trustStore in the tests and the start.
set -euo pipefail
T="$1"
cd "$(dirname "$0")/.."
[ -f "$T/backend-trust.jks" ] && [ "$T/backend-trust.jks" -nt stubs/backend/hosts ] && exit 0
rm -f "$T/backend.jks" "$T/backend-trust.jks" "$T/backend.cer"
san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/backend/hosts)
keytool -genkeypair -keystore "$T/backend.jks" -storepass changeit -keypass changeit -alias backend \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=bank-backend stand-in" -ext "SAN=$san" >/dev/null 2>&1
keytool -exportcert -keystore "$T/backend.jks" -storepass changeit -alias backend -file "$T/backend.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$T/backend-trust.jks" -storepass changeit -alias backend -file "$T/backend.cer" >/dev/null 2>&1
