#!/usr/bin/env bash
# Unpacks each AAR: classes (and bundled jars) into classes/, the rest under aar/<name>/ for aapt.
set -euo pipefail
t="$1"; rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes"
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$t/aar/$n"; mkdir -p "$d"
  (cd "$d" && unzip -qo "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/classes" && unzip -qo "$j" -x "META-INF/*" 2>/dev/null || true)
  done
  # aapt1 takes no <id name="x"/> tag in values.
  [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
done
exit 0
