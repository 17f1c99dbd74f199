#!/usr/bin/env bash
# aapt-package.sh <src-main-dir> <hand-written-r-list> <build-dir>
# Links <src-main-dir>/res plus the res/ of every AAR unpacked under <build-dir>/aar-res
# against the framework-res.apk of Debian's android-framework-res (API 29), writing
#   <build-dir>/aapt/resources.apk           (manifest + resources.arsc + res/, for Robolectric)
#   <build-dir>/generated-sources/aapt/**/R.java  (app package + one R per AAR package
#   and per package listed in generated-r-packages.txt beside <hand-written-r-list>)
# Packages listed in <hand-written-r-list> (one a line) keep their own R.java:
# no R is generated for them; their ids are pinned by res/values/public.xml.
set -euo pipefail
MOD=$1; HANDR=$2; OUT=$3
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$OUT/generated-sources/aapt
APK=$OUT/aapt
rm -rf "$GEN" "$APK"; mkdir -p "$GEN" "$APK"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

skip=" "
[ -f "$HANDR" ] && skip=" $(grep -v '^#' "$HANDR" | tr '\n' ' ') "

res=(-S "$MOD/res")      # first -S wins
pkgs=()
if [ -d "$OUT/aar-res" ]; then
  for d in "$OUT"/aar-res/*/; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "${d%/}/res"); fi
    # an R class for every AAR package (AAR classes.jar carries none), resources or not
    if [ -n "$pkg" ] && [[ "$skip" != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
  done
fi
GENR=$(dirname "$HANDR")/generated-r-packages.txt
if [ -f "$GENR" ]; then pkgs+=($(grep -v '^#' "$GENR")); fi
extra=()
[ -d "$MOD/assets" ] && extra+=(-A "$MOD/assets")
if [ ${#pkgs[@]} -gt 0 ]; then extra+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"); fi

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MOD/AndroidManifest.xml" \
  -I "$FRAMEWORK" "${res[@]}" \
  -J "$GEN" "${extra[@]}" \
  -F "$APK/resources.apk"
cp "$MOD/AndroidManifest.xml" "$APK/AndroidManifest.xml"
# a package that keeps a hand-written R.java (even the manifest's own) gets no generated one
for p in $skip; do rm -f "$GEN/${p//.//}/R.java"; done
