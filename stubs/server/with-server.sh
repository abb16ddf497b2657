#!/usr/bin/env bash
# Builds and starts the stub server (stubs/server) in the background, runs the command given, stops the server
# and exits with the command's status. Usage: bash stubs/server/with-server.sh mvn -B test
# STUB_ADDRESS (default 127.0.0.1) chooses the loopback address the server listens on.
set -u
cd "$(dirname "$0")/../.."
mkdir -p target/stub-server
javac -nowarn -encoding UTF-8 -d target/stub-server stubs/server/*.java || exit 2
java -cp target/stub-server StubServer stubs/server "${STUB_ADDRESS:-127.0.0.1}" > target/stub-server/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  grep -q '^stub server on' target/stub-server/server.log && break
  kill -0 $server 2>/dev/null || { cat target/stub-server/server.log; exit 2; }
  sleep 0.1
done
"$@"
