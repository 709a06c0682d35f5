#!/usr/bin/env bash
# Starts the app under Robolectric as Android starts it and runs a person's actions, one a line,
# from the file given or from standard input as they are typed (see
# src/test/java/com/fenberix/cinmoore/AppStarter.kt); it ends at the end of the input. When the start or
# an action fails, Maven's error is printed.
# Usage: build/start.sh [actions-file]      e.g. echo "tap Agree" | build/start.sh
set -eo pipefail
cd "$(dirname "$0")/.."
actions=$(mktemp)
if [ -n "${1:-}" ]; then { cat "$1"; echo quit; } > "$actions"; else exec 3<&0; { cat <&3; echo quit; } >> "$actions" & fi
build/mvn.sh test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false -Dactions="$actions" \
    | sed -u -n '/^== \|^backend: \|^\[ERROR\]/,/^\[INFO\]/p' | grep --line-buffered -v '^\[INFO\]'
