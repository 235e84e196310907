#!/bin/sh
# Stand-in for the platform's certificate management: makes, with keytool, the key and trust stores
# that the certificate service stand-in (stubs/java/com/huawei/sqm/platform/QueryCert) hands out,
# and those of the probe stand-in. One CA signs a server certificate and a probe client certificate.
#
#   stubs/make-certs.sh [data folder]     (default: $SQM_DATA_DIR, else ./data)
#
# Writes <data>/certs/: password (of every store), ca.p12 (the CA's key),
# SQMNetworkService/{keystore,truststore}.p12 and probe/{keystore,truststore}.p12 (PKCS12; each
# trust store holds the CA certificate). Does nothing when they are there already.
set -e
data=${1:-${SQM_DATA_DIR:-data}}
certs=$data/certs
[ -f "$certs/probe/truststore.p12" ] && exit 0

mkdir -p "$data"
work=$(mktemp -d "$data/certs.XXXXXX")
trap 'rm -rf "$work"' EXIT
pass=$(tr -dc A-Za-z0-9 </dev/urandom | head -c 24)
printf '%s\n' "$pass" >"$work/password"
chmod 600 "$work/password"

kt() {
    keytool "$@" -storetype PKCS12 -storepass "$pass" >/dev/null 2>&1
}

kt -genkeypair -keystore "$work/ca.p12" -alias ca -dname "CN=SQM stand-in CA" -keyalg RSA -keysize 2048 \
    -validity 3650 -ext bc:c
kt -exportcert -keystore "$work/ca.p12" -alias ca -rfc -file "$work/ca.pem"

# signed <name> <dname> <extended key usage>: a key in <name>/keystore.p12 with its certificate
# signed by the CA, and <name>/truststore.p12 with the CA certificate
signed() {
    mkdir -p "$work/$1"
    ks=$work/$1/keystore.p12
    kt -genkeypair -keystore "$ks" -alias "$1" -dname "$2" -keyalg RSA -keysize 2048 -validity 3650
    kt -certreq -keystore "$ks" -alias "$1" -file "$work/$1.csr"
    kt -gencert -keystore "$work/ca.p12" -alias ca -infile "$work/$1.csr" -outfile "$work/$1.pem" -rfc \
        -validity 3650 -ext san=ip:127.0.0.1,dns:localhost -ext eku="$3" \
        -ext ku=digitalSignature,keyEncipherment
    kt -importcert -keystore "$ks" -alias ca -file "$work/ca.pem" -noprompt
    kt -importcert -keystore "$ks" -alias "$1" -file "$work/$1.pem"
    kt -delete -keystore "$ks" -alias ca
    kt -importcert -keystore "$work/$1/truststore.p12" -alias ca -file "$work/ca.pem" -noprompt
    rm "$work/$1.csr" "$work/$1.pem"
}
signed SQMNetworkService "CN=sqmnetworkservice" serverAuth,clientAuth
signed probe "CN=probe" clientAuth
rm "$work/ca.pem"

# Another run may have finished meanwhile: the first one's stores are kept.
mv -T "$work" "$certs" 2>/dev/null || true
