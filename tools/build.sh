#!/usr/bin/env bash
# Prépare les bibliothèques Android et les ressources (tools/android.py), puis lance Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 tools/android.py
exec mvn -B "$@"
