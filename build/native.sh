#!/usr/bin/env bash
# Builds the native replacements in stubs/native into target/native (java.library.path).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/native
