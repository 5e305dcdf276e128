uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
uniform vec2 uCxz;
uniform float uDegree;
uniform float uLength;
uniform float uPos;
uniform float uK;
uniform float uMaxDegree;
uniform float uStart;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
