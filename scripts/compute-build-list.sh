#!/usr/bin/env bash
# compute-build-list.sh: recomputes app/build-excluded.txt as the largest set of src/main/java that
# compiles. Starting from every file (but those named under "# always out" in the list), it compiles
# (kotlinc, then javac), leaves out each file that has an error, and repeats, so that the files that
# need a left-out one go too, until the build compiles. It builds in this checkout.
# --resume: start from the list's computed part instead of from every file (after a change that
# can only take files out).
set -uo pipefail
cd "$(dirname "$0")/.."
LIST=app/build-excluded.txt
SEL=$PWD/app/target/selected-src/
LOG=$(mktemp)
# files kept out whatever the compiler says (with their reason), from the current list
always=$(sed -n '/^# always out/,/^# computed/p' "$LIST" 2>/dev/null | grep -v '^# computed' || true)
[ -n "$always" ] || always="# always out (each path after a line that says why)"
out=$(mktemp)
: > "$out"
[ "${1:-}" = --resume ] && sed -n '/^# computed/,$p' "$LIST" | grep -v '^#' > "$out"
write() {
  { printf '# files of src/main/java left out of the build (paths relative to it);\n'
    printf '# scripts/compute-build-list.sh writes the computed part: each had a compile error, or needs one that had\n'
    printf '%s\n' "$always"
    printf '# computed\n'
    sort -u "$out"; } > "$LIST"
}
write
round=0
while :; do
  round=$((round + 1))
  mvn -q -B ${MVN_OFFLINE:--o} compile -DskipTests > "$LOG" 2>&1 && { echo "round $round: compiles"; break; }
  new=$(grep -a '^\[ERROR\]' "$LOG" | grep -aoE "(file://)?$SEL[^:]+\.(kt|java)" | sed "s#^file://##; s#^$SEL##" | sort -u)
  # a crash in kotlinc's code generation names no file, only the class it was writing
  [ -n "$new" ] || new=$(grep -a -A40 'Exception while generating code for' "$LOG" | grep -aoE ' of [a-z][a-z0-9_.]*\.[A-Z][A-Za-z0-9_]*' \
    | grep -v ' of kotlin' | head -1 | sed -E 's/^ of //; s/Kt$//; s#\.#/#g; s#$#.kt#')
  if [ -z "$new" ] || [ ! -f "src/main/java/${new%%$'\n'*}" ]; then
    echo "round $round: the build fails with no error in a source file:" >&2
    grep -a ERROR "$LOG" | head -20 >&2
    exit 1
  fi
  echo "round $round: $(echo "$new" | wc -l) files out"
  echo "$new" >> "$out"
  write
done
rm -f "$LOG" "$out"
echo "$(grep -vc '^#' "$LIST") files out of $(find src/main/java -type f | wc -l)"
# the README's table: files out of the build / files in the folder, by folder
group() { awk -F/ '{ print ($1 == "com" ? $1 "/" $2 "/" $3 : $1) }' | sort | uniq -c | awk '{ print $2, $1 }'; }
join <(grep -v '^#' "$LIST" | group) <(find src/main/java -type f -printf '%P\n' | group) \
  | sort -k2,2nr | awk 'BEGIN { print "| folder | out | files |\n|---|---|---|" } { print "| " $1 " | " $2 " | " $3 " |" }'
