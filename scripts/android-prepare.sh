#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml): unpacks the AARs that Maven resolved
# (target/aar-compile.txt, target/aar-test.txt) and runs aapt over the app's and the AARs' res,
# writing R.java (target/generated-sources/r) and the resource apk (target/resources.ap_).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

# group_artifact of an AAR path in the local repository: .../group/path/artifact/version/file.aar
aar_name() {
  local dir=${1%/*/*}
  local artifact=${dir##*/}
  local group=${dir%/*}
  group=${group#*/repository/}
  echo "${group//\//.}_$artifact"
}

split_list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

res_args=()
packages=()
unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(aar_name "$1")
  dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$2"
  fi
  for jar in "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
}

compile_aars=$(split_list "$target/aar-compile.txt")
for aar in $compile_aars; do
  unpack "$aar" "$target/classes"
  dir=$aars/$(aar_name "$aar")
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in $(split_list "$target/aar-test.txt"); do
  case " $compile_aars " in *" $aar "*) continue ;; esac
  unpack "$aar" "$target/test-classes"
done

app_res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${app_res[@]}" "${res_args[@]}" \
  -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"
