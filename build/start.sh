#!/usr/bin/env bash
# The start command: builds the app (tests are compiled, not run), then runs it under Robolectric from its launcher
# activity. Steps come from standard input, one per line (see the README). ELVEVIK_HOST=host:port
# points the app at a running stand-in server; without it an in-process one is started.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp install -DskipTests >&2 </dev/null
mvn -q -B -ntp -f build/app/pom.xml dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2 </dev/null
cd build/app
host=(); [ -n "${ELVEVIK_HOST:-}" ] && host=(-Delvevik.host="$ELVEVIK_HOST")
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "${host[@]}" -Dshot="${SHOT:-$PWD/../../screenshot.png}" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.elvevik.harness.Harness
