#!/usr/bin/env bash
# Starts the app in Robolectric against the stand-in server, as a user would.
# Usage: ./start.sh [--tablet] [--lang eu|es] [--open VIEW_NAME] [--tap "TEXT[;TEXT...]"] [--log]
set -e
cd "$(dirname "$0")"
args=()
while [ $# -gt 0 ]; do
  case "$1" in
    --tablet) args+=("-Dstart.tablet=true") ;;
    --lang) args+=("-Dstart.lang=$2"); shift ;;
    --open) args+=("-Dstart.open=$2"); shift ;;
    --tap) args+=("-Dstart.tap=$2"); shift ;;
    --log) args+=("-Dstart.log=true") ;;
    *) echo "unknown option $1" >&2; exit 2 ;;
  esac
  shift
done
rm -rf target/screens # this run's screens only
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}"
