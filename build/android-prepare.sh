#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths and makes
# R.java and resources.ap_ from src/main/res and the AARs' resources with Debian's aapt.
# Usage: android-prepare.sh <target dir> <aapt>
set -euo pipefail
target=$1
aapt=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

aar_name() { # <aar>: group.artifact-version, from the repository layout
  local rel=${1#*/aars/*/}
  echo "$(dirname "$(dirname "$rel")" | tr / .)-$(basename "$1" .aar)"
}

jar_into() { # <jar> <dir>; an empty jar (only META-INF) is fine
  unzip -qq -o "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}

unpack() { # <aar> <classes dir>; named by group and artifact, as two artifacts share a file name
  local aar=$1 out=$unpacked/$(aar_name "$1")
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
  fi
  [ -f "$out/classes.jar" ] && jar_into "$out/classes.jar" "$2"
  if [ -d "$out/libs" ]; then
    for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && jar_into "$jar" "$2"; done
  fi
  return 0
}

declare -A main_aars=()
while IFS= read -r aar; do
  main_aars[$(aar_name "$aar")]=1
  unpack "$aar" "$target/classes"
done < <(find "$target/aars/main" -name '*.aar' 2>/dev/null | sort)
while IFS= read -r aar; do
  [ -n "${main_aars[$(aar_name "$aar")]:-}" ] && continue
  unpack "$aar" "$target/test-classes"
done < <(find "$target/aars/test" -name '*.aar' 2>/dev/null | sort)

# The app's res first; each main AAR that carries resources is an overlay with its own R package.
res_args=(-S "$base/src/main/res")
packages=()
for name in "${!main_aars[@]}"; do
  dir=$unpacked/$name
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
"$aapt" package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
