#!/usr/bin/env bash
# Runs Maven on the project after preparing the Android libraries (see build/prepare.py).
# Usage: build/mvn.sh [maven args...], e.g. build/mvn.sh test
set -e
cd "$(dirname "$0")/.."
python3 build/prepare.py "$@"
exec mvn -B "$@"
