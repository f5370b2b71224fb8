#!/usr/bin/env bash
# Starts the app here: Robolectric starts the launcher activity (or the one named) with the server
# stand-in (stubs/) running on a free local port; LaunchApp prints each screen's view tree and writes it
# to target/launch/<Activity>.txt; then LaunchAppPng writes target/launch/<Activity>.png where native
# graphics loads (Linux x86_64).
# Usage: tools/run-app.sh [me.zcy.smartcamera.SomeActivity | .SomeActivity]
set -euo pipefail
cd "$(dirname "$0")/.."
args=(test -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false)
if [ -n "${1:-}" ]; then args+=("-Dlaunch.activity=$1"); fi
mvn -q "${args[@]}" -Dtest=LaunchApp -Dsurefire.useFile=false
mvn -q -o "${args[@]}" -Dtest=LaunchAppPng -Dlaunch.png=true >/dev/null 2>&1 \
  && ls target/launch/*.png \
  || echo "(no PNG: Robolectric's native graphics doesn't load on this machine; the view trees are in target/launch/)"
