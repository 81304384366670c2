#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res/ for aapt) and runs
# Debian's aapt over the app's and the libraries' resources: it writes R for com.project and,
# with the same ids, for the other R packages the code imports and for each library's package,
# plus the resources apk that Robolectric reads.
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aars
rm -rf "$aars" "$target/aar-classes" "$target/generated-sources/r"
mkdir -p "$aars" "$target/aar-classes" "$target/test-classes" "$target/generated-sources/r"
for kind in main test; do
  [ "$kind" = main ] && classes=$target/aar-classes || classes=$target/test-classes
  for aar in "$target/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$aars/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
    done
  done
done
res=(-S "$base/src/main/res")
packages=project.leo.com.common:com.leo.netease:com.sxjialixuan.yuanyuan
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done
[ -d "$base/src/main/assets" ] && res+=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"
# The first commit keeps its own com.project.Manifest.
rm -f "$target/generated-sources/r/com/project/Manifest.java"
