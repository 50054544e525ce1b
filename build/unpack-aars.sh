#!/usr/bin/env bash
# Unpacks each AAR copied to <target>/aars into <target>/aar/<name>/ (res/, AndroidManifest.xml, ...)
# and its classes.jar (and libs/*.jar) into <target>/classes, so that this module's jar carries them.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
done
exit 0
