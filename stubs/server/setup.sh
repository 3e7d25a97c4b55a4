#!/usr/bin/env bash
# Makes what the stand-in news server and the app's JVM need to meet (nothing binary is committed):
#   $1/hosts        every host name of stubs/server/hosts.txt (and this machine's names) -> $2
#                   (a loopback address, 127.0.0.1 by default)
#   $1/standin.p12  a key pair whose certificate names those hosts: the server's key store and the
#                   app JVM's trust store (password "standin")
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
ip=${2:-127.0.0.1}
mkdir -p "$out"
names=$(grep -v '^\s*$' "$here/hosts.txt")
{ for n in $names localhost "$(hostname)"; do echo "$ip $n"; done; } > "$out/hosts"
if [ ! -s "$out/standin.p12" ] || [ "$here/hosts.txt" -nt "$out/standin.p12" ]; then
  rm -f "$out/standin.p12"
  san=$(for n in $names localhost; do printf 'dns:%s,' "$n"; done)ip:127.0.0.1
  keytool -genkeypair -alias standin -keyalg EC -groupname secp256r1 -validity 3650 \
    -dname "CN=stand-in news server" -ext "SAN=$san" -storetype PKCS12 \
    -keystore "$out/standin.p12" -storepass standin -keypass standin >/dev/null 2>&1
fi
