#!/usr/bin/env bash
# Starts the app under Robolectric as Android starts it and runs a person's actions, one a line,
# from the file given or from standard input (see src/test/java/com/fenberix/cinmoore/AppStarter.kt).
# Usage: build/start.sh [actions-file]      e.g. echo "tap Agree" | build/start.sh
set -e
cd "$(dirname "$0")/.."
actions=$(mktemp)
if [ -n "${1:-}" ]; then cp "$1" "$actions"; else cat > "$actions"; fi
build/mvn.sh test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false -Dactions="$actions" \
    | sed -n '/^== /,/^\[INFO\]/p' | grep -v '^\[INFO\]'
