#!/usr/bin/env bash
# Starts the dealer API stand-in (stubs/server) on 127.0.0.1:80, runs the given command, stops it.
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/server/DealerApiServer.java > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 60); do
  (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
  sleep 0.5
done
"$@"
