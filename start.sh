#!/bin/sh
# Builds the service and starts it on loopback with the JVM flags and environment it needs.
# Settings (environment): SQM_REST_PORT (REST port, 18080), SQM_DATA_DIR (data folder, ./data).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package
stubs/make-certs.sh "${SQM_DATA_DIR:-$PWD/data}"
export LOCALHOST_FLOATSERVERNAME=127.0.0.1 HOSTING_SERVER_IP=127.0.0.1
exec java --add-opens java.base/java.lang=ALL-UNNAMED -Dprocname=sqmnetworkservice-0-0 \
    -Dsqm.rest.port="${SQM_REST_PORT:-18080}" -Dsqm.data.dir="${SQM_DATA_DIR:-$PWD/data}" \
    -cp "target/classes:target/lib/*" com.huawei.cloudsop.sqmnetworkservice.SQMNetworkServiceApplication "$@"
