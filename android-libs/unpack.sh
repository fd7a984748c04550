#!/bin/bash
# Unzips every library that copy-dependencies left in target/deps: the classes of each AAR (classes.jar and
# libs/*.jar) and of each plain jar go to target/classes (this module's jar); each AAR's res/ and manifest go to
# target/aar/<name>/ for aapt.
set -e
t="$1"
rm -rf "$t/aar"
mkdir -p "$t/classes" "$t/aar"
classes() { unzip -qq -o "$1" -x "META-INF/*" -d "$t/classes" 2>/dev/null || [ $? = 11 ]; }
for f in "$t"/deps/*; do
  n=$(basename "$f"); n=${n%.*}
  case "$f" in
    *.aar)
      d="$t/aar/$n"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then classes "$j"; fi
      done ;;
    *.jar) classes "$f" ;;
  esac
done
