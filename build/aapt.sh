#!/usr/bin/env bash
# Unpacks every AAR that Maven copied, puts its classes on the class paths and compiles its
# resources together with the app's (the app's come first) into R classes and a resource package.
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4 framework=$5
mkdir -p "$classes" "$gen"
res=(-S src/main/res) packages=com.quabevo.base
# Libraries that override others' resources come first: the first -S wins.
for f in $(find "$aars/files" -name '*.aar' | awk '{ p = /design|dexter|photoview|rounded/ ? 0 : 1; print p, $0 }' | sort | cut -d' ' -f2); do
  dir="$aars/unpacked/$(basename "$f" .aar)-$(echo "${f#"$aars"/files/}" | md5sum | cut -c1-6)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  --extra-packages "$packages" -J "$gen" -F "$apk"
