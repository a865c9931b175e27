#!/usr/bin/env bash
# Android's part of the Maven build (generate-sources): unpacks the AARs that Maven copied in
# repository layout (their classes into target/classes, androidx.test's into target/test-classes),
# then runs Debian's aapt over the app's resources with the libraries' resources, making R for the
# app and for each library's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
T="$1"
cd "$(dirname "$0")/.."
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
while IFS= read -r aar; do
  rel=${aar#"$T/aar/"}
  dir="$T/aar-x/${rel%/*}"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  dest="$T/classes"
  case "$rel" in androidx/test/*) dest="$T/test-classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -qqo "$dir/classes.jar" -d "$dest" -x 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? -eq 11 ]
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  # aapt 1 refuses AndroidX resources beside the support library's: their packages get an R, not their res.
  case "$rel" in
    androidx/*) ;;
    *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
done < <(find "$T/aar" -name '*.aar' | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
