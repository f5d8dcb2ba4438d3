#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies that Maven lists (it puts none on a class path) and runs Debian's aapt
# to make R for the app and each library package. Called by exec-maven-plugin with the build directory.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
work=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/apklib"
res_args=() packages=()
n=0
for spec in "$target/aar-main.txt:$target/classes" "$target/aar-test.txt:$target/test-classes"; do
    list=${spec%%:*} classes=${spec#*:}
    [ -s "$list" ] || continue
    for lib in $(tr ':' ' ' < "$list"); do
        n=$((n + 1))
        dir=$work/$(printf '%03d' $n)-$(basename "$lib")
        if [ ! -d "$dir" ] || [ "$lib" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$lib" -d "$dir"
            [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
            for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$classes" && unzip -qo "$j" -x 'META-INF/*' || [ $? = 11 ]); done
            [ -d "$dir/src" ] && cp -r "$dir/src/." "$target/generated-sources/apklib/"
        fi
        [ "$classes" = "$target/classes" ] || continue
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
        [ -n "$pkg" ] && packages+=("$pkg")
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# aapt also writes com.belsafen.Manifest for the JPush permission; the app holds that class itself.
rm -f "$target/generated-sources/r/com/belsafen/Manifest.java"
