#!/usr/bin/env bash
# Unpacks the aars that Maven copied, puts their classes on the classpath, and runs aapt once:
# R for the app, for gxjindunclient and for every aar's package, and the resources apk for Robolectric.
# Arguments: aapt, framework-res.apk
set -euo pipefail
aapt=$1 framework=$2
cd "$(dirname "$0")/.."
res=() pkgs=com.taltanix.daijia.consumer.gxjindunclient
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "../../../$f"); fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd target/classes && jar xf "../../$j")
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf target/classes/META-INF/MANIFEST.MF
mkdir -p target/generated-sources/r
"$aapt" package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$pkgs" -I "$framework" -F target/resources.ap_
# The test-only aars that Robolectric needs
mkdir -p target/test-classes
for f in target/test-aar-files/*.aar; do
  d=target/test-aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "../../../$f"); fi
  (cd target/test-classes && jar xf "../../$d/classes.jar")
done
