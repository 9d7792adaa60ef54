#!/usr/bin/env bash
# Builds the native replacements in stubs/native into target/native (java.library.path).
# Needs gcc and Debian's libmp3lame-dev, libavcodec-dev, libavformat-dev, libswresample-dev,
# libavutil-dev.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/native
JAVA_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
JNI="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
FLAGS="-shared -fPIC -O2 -Wall -Wno-unused-function $JNI"
# Debian installs the FFmpeg and LAME headers on gcc's default include path.
gcc $FLAGS -o target/native/libaudiobase.so stubs/native/audiobase.c -lavformat -lavcodec -lswresample -lavutil -lmp3lame
gcc $FLAGS -o target/native/libbassenc_lamemp3.so stubs/native/bassenc_lamemp3.c -lmp3lame
gcc $FLAGS -o target/native/libbassenc_faac.so stubs/native/bassenc_faac.c -lavcodec -lavutil
