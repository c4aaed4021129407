#!/usr/bin/env bash
# Points api.example and ads.example at this machine for the stand-in servers:
# $1 the server's key store and $2 the trust store the app's JVM is given (self-signed certificate
# for both names, PKCS12, password changeit), $3 the hosts file that maps both names to $4.
set -e
echo "$4 api.example ads.example" > "$3"
[ -f "$1" ] && [ -f "$2" ] && exit 0
rm -f "$1" "$2" "$1.cer"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext SAN=dns:api.example,dns:ads.example -storetype PKCS12 -keystore "$1" -storepass changeit -keypass changeit
keytool -exportcert -alias stubs -keystore "$1" -storepass changeit -file "$1.cer"
keytool -importcert -noprompt -alias stubs -file "$1.cer" -storetype PKCS12 -keystore "$2" -storepass changeit
