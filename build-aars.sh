#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the class path and runs Debian's aapt over the app's
# and the libraries' resources, which makes R for the app and each library, and resources.ap_.
# Args: <aars list> <target dir> <manifest> <app res dir> <framework-res.apk>
set -euo pipefail
list=$1; target=$2; manifest=$3; res=$4; framework=$5
stamp=$target/resources.ap_

if [ -f "$stamp" ] && [ -z "$(find "$list" "$manifest" "$res" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi

mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resargs=(); pkgs=()
while read -r line; do
  line=$(echo "$line" | sed 's/ -- .*//; s/^ *//')
  case "$line" in *:aar:*) ;; *) continue ;; esac
  IFS=: read -r -a f <<< "$line"
  n=${#f[@]}
  group=${f[0]}; artifact=${f[1]}; scope=${f[$((n-2))]}; path=${f[$((n-1))]}
  dir=$target/aar/$group+$artifact
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$path" -d "$dir"
  if [ "$scope" = test ]; then out=$target/test-classes; else out=$target/classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  [ "$scope" = test ] && continue
  [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$list"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$manifest" -I "$framework" \
  -S "$res" "${resargs[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$stamp"
