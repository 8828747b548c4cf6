#!/bin/sh
# Counts the DI graph's (x/di, on left-out.txt) compile errors against the current tree, outside the
# Maven build: run after `mvn -o test-compile`, it compiles the graph's merged forms (the x/di files
# left-out.txt lists `waiting`) against target/classes and the dependencies. Prints the count;
# the errors go to target/di-errors.log. Usage: tools/di-errors.sh [file.kt ...]
set -e
cd "$(dirname "$0")/.."
M=${M2:-$HOME/.m2/repository}
K=2.4.21
[ -f target/di-cp.txt ] || mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=target/di-cp.txt >/dev/null
KC=$M/org/jetbrains/kotlin
CP=$KC/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar:$KC/kotlin-stdlib/$K/kotlin-stdlib-$K.jar
CP=$CP:$KC/kotlin-script-runtime/$K/kotlin-script-runtime-$K.jar:$KC/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar
CP=$CP:$KC/kotlin-daemon-embeddable/$K/kotlin-daemon-embeddable-$K.jar:$M/org/jetbrains/annotations/13.0/annotations-13.0.jar
CP=$CP:$M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar
CP=$CP:$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar
FILES=${*:-$(awk -F'\t' '$1 ~ /x\/di\// && $2 == "waiting" {print $1}' left-out.txt)}
[ -n "$FILES" ] || { echo 0; : > target/di-errors.log; exit 0; }
rm -rf target/di-out
java -Xmx3g -cp "$CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -jvm-target 17 -nowarn -Xsuppress-missing-builtins-error \
  -Xplugin=$KC/kotlin-compose-compiler-plugin-embeddable/$K/kotlin-compose-compiler-plugin-embeddable-$K.jar \
  -opt-in=androidx.compose.runtime.InternalComposeApi -Xfriend-paths=target/classes \
  -cp "target/classes:$(cat target/di-cp.txt)" -d target/di-out $FILES > target/di-errors.log 2>&1 || true
grep -c ': error:\|^error:' target/di-errors.log || true
