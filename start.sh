#!/usr/bin/env bash
# Starts the application on http://127.0.0.1:8080/ with its two stand-ins (see README, "Start"):
# the MongoDB stand-in on 127.0.0.1:27117 (data in data/mongo.mv) and the PBN sign-in stand-in on
# 127.0.0.1:8090 (users in stubs/pbn-users.txt). Ctrl-C stops all three.
set -euo pipefail
cd "$(dirname "$0")"

MONGO_PORT=27117
PBN_PORT=8090
mkdir -p data

echo "Building ..."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"

PIDS=()
cleanup() {
    trap - EXIT INT TERM
    if [ ${#PIDS[@]} -gt 0 ]; then
        kill "${PIDS[@]}" 2>/dev/null || true
        wait "${PIDS[@]}" 2>/dev/null || true
    fi
}
trap cleanup EXIT
trap 'exit 130' INT TERM

java -cp "$CP" standin.MongoStandIn "$MONGO_PORT" data/mongo.mv &
PIDS+=($!)
java -cp "$CP" standin.PbnAuthStandIn "$PBN_PORT" stubs/pbn-users.txt &
PIDS+=($!)

# the application reads the user catalog while it starts, so MongoDB must answer first
for port in "$MONGO_PORT" "$PBN_PORT"; do
    for _ in $(seq 1 100); do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
        sleep 0.2
    done
done

mvn -B jetty:run
