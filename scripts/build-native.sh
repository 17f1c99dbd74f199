#!/usr/bin/env bash
# build-native.sh <out-dir>
# Compiles each stubs/native/<lib>/*.c (the JNI stand-ins for native libraries that can't be had)
# with the machine's gcc into <out-dir>/lib<lib>.so, for the library path of runs and tests.
set -euo pipefail
OUT=$1
STUBS=$(cd "$(dirname "$0")/../stubs/native" && pwd)
JHOME=${JAVA_HOME:-}
if [ ! -f "$JHOME/include/jni.h" ]; then
    JHOME=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java\.home = //p')
    # A Java 8 JRE's java.home lies inside the JDK that holds the headers.
    [ -f "$JHOME/include/jni.h" ] || JHOME=$(dirname "$JHOME")
fi
mkdir -p "$OUT"
for dir in "$STUBS"/*/; do
    lib=$(basename "$dir")
    gcc -shared -fPIC -O2 -Wall -I"$JHOME/include" -I"$JHOME/include/linux" \
        -o "$OUT/lib$lib.so" "$dir"*.c
done
