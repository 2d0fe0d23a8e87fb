#!/bin/bash
# Builds each JNI library src/main/cpp/<name>/*.c with gcc into target/native/lib<name>.so, linking
# the libraries listed in src/main/cpp/<name>/libs.
set -e
cd "$(dirname "$0")"
JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
for d in src/main/cpp/*/; do
    [ -d "$d" ] || continue
    n=$(basename "$d")
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$d"*.c -o "target/native/lib$n.so" $(cat "$d/libs" 2>/dev/null)
done
