#!/usr/bin/env bash
# select-sources.sh <src-dir> <excluded-list> <out-dir>
# Copies every file of <src-dir> into <out-dir> but those that <excluded-list> names (one path
# a line, relative to <src-dir>; '#' lines are comments). kotlinc and javac both compile <out-dir>.
set -euo pipefail
SRC=$1; LIST=$2; OUT=$3
mkdir -p "$OUT"
cd "$SRC"
find . -type f -printf '%P\n' | sort > "$OUT.all"
grep -v '^#' "$LIST" 2>/dev/null | sed '/^$/d' | sort -u > "$OUT.excluded" || true
comm -23 "$OUT.all" "$OUT.excluded" | tr '\n' '\0' | xargs -0 -r cp --parents -t "$OUT"
rm -f "$OUT.all" "$OUT.excluded"
