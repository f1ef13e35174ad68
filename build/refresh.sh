#!/usr/bin/env bash
# refresh.sh [BUILD_DIR]: recomputes the pom's not-yet-built list as every source that does not
# compile together with the rest (build/fixpoint.py, then build/sync.py), using BUILD_DIR (default
# target) for the resources and R classes. Run it after sources come in or go out.
set -e
cd "$(dirname "$0")/.."
B=${1:-$PWD/target}
mvn -q -B -Dbuild.dir="$B" generate-sources
mvn -q -B dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" >/dev/null
CP="$B/cp.txt" TGT="$B" python3 build/fixpoint.py . > "$B/compiling.txt"
python3 build/sync.py . < "$B/compiling.txt"
